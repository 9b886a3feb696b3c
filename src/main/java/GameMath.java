/**
 * Provides fixed-point integer math with 1.0 scaled to 16384. A sine table for whole degrees 0 to
 * 90 drives sin, cos, asin and rotatePoint, which fold any angle into that quadrant. The other
 * methods are standalone helpers: an approximate distance without square roots, a
 * point-in-rectangle test, integer powers, rectangle intersection and decimal digit counts. None
 * of them keep state beyond the table, which the static block fills once.
 */
public class GameMath {
    // sine of each whole degree from 0 to 90, scaled by 16384
    public static int[] sinTable;
    
    static {
        // Entry 0 keeps Java's default of zero, which is sin 0.
        sinTable = new int[91];
        sinTable[1] = 286;
        sinTable[2] = 572;
        sinTable[3] = 857;
        sinTable[4] = 1143;
        sinTable[5] = 1428;
        sinTable[6] = 1713;
        sinTable[7] = 1997;
        sinTable[8] = 2280;
        sinTable[9] = 2563;
        sinTable[10] = 2845;
        sinTable[11] = 3126;
        sinTable[12] = 3406;
        sinTable[13] = 3686;
        sinTable[14] = 3964;
        sinTable[15] = 4240;
        sinTable[16] = 4516;
        sinTable[17] = 4790;
        sinTable[18] = 5063;
        sinTable[19] = 5334;
        sinTable[20] = 5604;
        sinTable[21] = 5872;
        sinTable[22] = 6138;
        sinTable[23] = 6402;
        sinTable[24] = 6664;
        sinTable[25] = 6924;
        sinTable[26] = 7182;
        sinTable[27] = 7438;
        sinTable[28] = 7692;
        sinTable[29] = 7943;
        sinTable[30] = 8192;
        sinTable[31] = 8438;
        sinTable[32] = 8682;
        sinTable[33] = 8923;
        sinTable[34] = 9162;
        sinTable[35] = 9397;
        sinTable[36] = 9630;
        sinTable[37] = 9860;
        sinTable[38] = 10087;
        sinTable[39] = 10311;
        sinTable[40] = 10531;
        sinTable[41] = 10749;
        sinTable[42] = 10963;
        sinTable[43] = 11174;
        sinTable[44] = 11381;
        sinTable[45] = 11585;
        sinTable[46] = 11786;
        sinTable[47] = 11982;
        sinTable[48] = 12176;
        sinTable[49] = 12365;
        sinTable[50] = 12551;
        sinTable[51] = 12733;
        sinTable[52] = 12911;
        sinTable[53] = 13085;
        sinTable[54] = 13255;
        sinTable[55] = 13421;
        sinTable[56] = 13583;
        sinTable[57] = 13741;
        sinTable[58] = 13894;
        sinTable[59] = 14044;
        sinTable[60] = 14189;
        sinTable[61] = 14330;
        sinTable[62] = 14466;
        sinTable[63] = 14598;
        sinTable[64] = 14726;
        sinTable[65] = 14849;
        sinTable[66] = 14968;
        sinTable[67] = 15082;
        sinTable[68] = 15191;
        sinTable[69] = 15296;
        sinTable[70] = 15396;
        sinTable[71] = 15491;
        sinTable[72] = 15582;
        sinTable[73] = 15668;
        sinTable[74] = 15749;
        sinTable[75] = 15826;
        sinTable[76] = 15897;
        sinTable[77] = 15964;
        sinTable[78] = 16026;
        sinTable[79] = 16083;
        sinTable[80] = 16135;
        sinTable[81] = 16182;
        sinTable[82] = 16225;
        sinTable[83] = 16262;
        sinTable[84] = 16294;
        sinTable[85] = 16322;
        sinTable[86] = 16344;
        sinTable[87] = 16362;
        sinTable[88] = 16374;
        sinTable[89] = 16382;
        sinTable[90] = 16384;
    }
    
    public static int sin(int x) {
        // Java's % keeps the sign, so -30 stays -30 here and then becomes 330 before the quadrant
        // checks.
        x %= 360;
        if(x < 0) x += 360;
        if(x >= 0 && x <= 90) {
            return sinTable[x];
        } else if(x > 90 && x <= 180) {
            return sinTable[180-x];
        } else if(360-x >= 0 && 360-x <= 90) {
            return -sinTable[360-x];
        } else if(360-x > 90 && 360-x <= 180) {
            return -sinTable[180-(360-x)];
        } else {
            return 0;
        }
    }
    
    public static int cos(int x) {
        // Cosine reads the table at the complement: cos 300 goes through the third branch to
        // sinTable[30], which is 8192 or 0.5.
        x %= 360;
        if(x < 0) x += 360;
        if(x >= 0 && x <= 90) {
            return sinTable[90-x];
        } else if(x > 90 && x <= 180) {
            return -sinTable[x-90];
        } else if(360-x >= 0 && 360-x <= 90) {
            return sinTable[90-(360-x)];
        } else if(360-x > 90 && 360-x <= 180) {
            return -sinTable[(360-x)-90];
        } else {
            return 0;
        }
    }
    
    public static int asin(int opposite, int hypotenuse) {
        // Signs are dropped, so the scaled ratio lies in 0 to 16384 when opposite does not exceed
        // hypotenuse; a zero hypotenuse throws ArithmeticException at the division.
        if(opposite < 0) opposite = -opposite;
        if(hypotenuse < 0) hypotenuse = -hypotenuse;
        int ratio = (opposite*16384)/hypotenuse;
        // searches the scaled ratio in the sine table
        return DrawUtil.binarySearch(sinTable, 0, sinTable.length, ratio);
    }
    
    public static int[] rotatePoint(int x, int y, int rotationDegrees) {
        // Rotating (100, 0) by 90 degrees gives (0, 100); each product is scaled back by 16384
        // separately, and coordinates above about 131000 in magnitude overflow int.
        int s = sin(rotationDegrees);
        int c = cos(rotationDegrees);
        // rotate point
        int xnew = (x * c / 16384) - (y * s / 16384);
        int ynew = (y * c / 16384) + (x * s / 16384);
        return new int[] {xnew, ynew};
    }
    
    public static int approxDistance(int x1, int y1, int x2, int y2) {
        int min;
        int max;
        int dx = x1 - x2;
        int dy = y1 - y2;
        if(dx < 0) {
            dx = -dx;
        }
        if(dy < 0) {
            dy = -dy;
        }
        if(dx < dy) {
            min = dx;
            max = dy;
        } else {
            min = dy;
            max = dx;
        }
        // The shifts compute (246*max + 102*min) >> 8, roughly 0.96*max + 0.40*min: for dx 3 and
        // dy 4 this gives (984 + 306) >> 8 = 5.
        return ((((((max << 8) + (max << 3)) - (max << 4)) - (max << 1)) + (((min << 7) - (min << 5)) + (min << 3))) - (min << 1)) >> 8;
    }
    
    public static boolean containsPoint(int px, int py, int x, int y, int w, int h) {
        // The test is half-open: a point on the left or top edge is inside, and one at x + w or y
        // + h is not.
        return px >= x && px < x+w && py >= y && py < y+h;
    }
    
    public static int pow(int base, int exponent) {
        // Uses repeated multiplication; a zero or negative exponent returns 1, and large results
        // wrap on int overflow.
        int result = 1;
        for(int i = 0; i < exponent; i++) {
            result *= base; 
        }
        return result;
    }
    
    public static Rect intersect(Rect r1, Rect r2) {
        int x = Math.max(r1.x, r2.x);
        int x2 = Math.min(r1.x + r1.width, r2.x + r2.width);
        int y = Math.max(r1.y, r2.y);
        int y2 = Math.min(r1.y + r1.height, r2.y + r2.height);
        // Width and height come out zero or negative when the rectangles do not overlap, and are
        // returned as they are.
        return new Rect(x, y, x2-x, y2-y);
    }
    
    public static int digitCount(int number) {
        int count = 0;
        while(number > 0) {
            number /= 10;
            count++;
        }
        // Zero and negative numbers skip the loop and count as one digit; 1234 takes four
        // divisions and gives 4.
        count = count > 0 ? count : 1;
        return count;
    }
    
}
