/*
 * Builds one unit's definition from a ResourceTable, reading each value under keys prefixed with
 * the unit's key and halving most sizes, speeds, radii and positions. Tables shared by all units
 * (special names, parameter types, lifeByLevel, paraCount) are static and filled by the first
 * constructor that finds them empty. Prices are scaled by BattleScreen's lossCount as they are
 * built, and scalePrices can be called again to rescale them. drawName and drawParas render the
 * name image and stat rows, loading their images on first use, while getAnimation and
 * releaseAnimation create and free the sprite lazily. The empty hooks onPowerLoaded,
 * onRadiusLoaded and onShootLoaded are called at fixed points during loading, so an override sees
 * only the fields set before it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UnitDefinition
{

    public String key;
    public String imagePath;
    public String iconPath;
    public String displayName;
    /**
     * basePrices multiplied by (100+lossCount)/100, except column 2, which is copied unchanged.
     */
    public int[][] scaledPrices;
    private LazySprite animation;
    private CachedImage nameImage;
    /**
     * Images shared by every instance, loaded on the first draw that needs them.
     */
    private static CachedImage paraBackground;
    private static CachedImage paraCurrent;
    private static CachedImage levelBadge;
    /**
     * Half of the height and width from the key.life entry.
     */
    public int halfW;
    public int halfH;
    /**
     * Half of the key.size entry, or 16 when size is -1.
     */
    public int hitW;
    public int hitH;
    public int speed;
    public int hitPower;
    public boolean hasShoot;
    public int[] shootParams;
    public int[] power;
    public int currentLife;
    public int maxLife;
    /**
     * Static and read only while it is 0, so a stored value of 0 is re-read by every constructor.
     */
    public static int lifeByLevel;
    public int[] radiusMin;
    public int[] radiusMax;
    public int explodeCount;
    public int explodeRadius;
    public int subShootCount;
    public int subShootDelay;
    public int recycle;
    public int unitMove;
    public int unitDamage;
    /**
     * Per-parameter type that selects the sign and percent icons in drawParas.
     */
    private static int[] paraTypes;
    public int[][] basePrices;
    public int level;
    public int directionCount;
    public boolean hasAmmo;
    public String ammoName;
    public boolean ammoFlagA;
    public boolean ammoFlagB;
    public boolean ammoFlagC;
    public int ammoCount;
    /**
     * Indexed by sub-shot, then facing frame (8 slots), then x and y.
     */
    public int[][][] ammoPositions;
    public static String[] specialNames;
    /**
     * One-based position of key.special in specialNames, or 0 when nothing matches or the entry is
     * missing.
     */
    public int specialIndex;
    public int updateCounter;
    /**
     * An instance field that starts at 0, so every constructor reads it.
     */
    public int updateTime;
    public int[][] paraValues;
    /**
     * Taken from the first constructed unit's paras1 length and then kept for all units.
     */
    public static int paraCount;
    public int startLevel;
    public int extraValue;
    
    public UnitDefinition(String key, int level, ResourceTable resources)
    {
        this.key = key;
        this.level = level;
        this.startLevel = level;
        if (specialNames == null)
        {
            specialNames = resources.getStringArray("attackers.special");
        }
        // A match stores i+1 so that 0 keeps meaning no special.
        String special = resources.getString(key + ".special");
        for (int i = 0; i < specialNames.length; i++)
        {
            if (special != null && special.equals(specialNames[i]))
            {
                specialIndex = i + 1;
                break;
            }
        }
        if (paraTypes == null)
        {
            paraTypes = resources.getIntArray("defenders.parasType");
        }
        this.displayName = resources.getString(key + ".name");
        String[] files = resources.getStringArray(key + ".file");

        System.out.println(key + ".file = " + files[0]);

        // files[0] is the sprite path and files[1] the icon path; both are given a leading slash.
        this.imagePath = "/" + files[0];
        this.iconPath = "/" + files[1];
        // Entry 0 is the life; entries 1 and 2 are height and width, halved below (40 becomes 20).
        int[] life = resources.getIntArray(key + ".life");

        maxLife = life[0];
        resetLife();
        halfH = life[1];
        halfW = life[2];

        halfH /= 2;
        halfW /= 2;
        if (lifeByLevel == 0)
        {
            lifeByLevel = resources.getInt("attacker.lifeByLevel");
        }
        if (updateTime == 0)
        {
            updateTime = resources.getInt("defenders.updateTime");
        }
        resetUpdateCounter();

        // One parameter row per level (paras1 to paras3), indexed by levelS in drawParas.
        paraValues = new int[3][];
        for (int i = 0; i < paraValues.length; i++)
        {
            paraValues[i] = resources.getIntArray(key + ".paras" + (i + 1));
        }

        if (paraCount == 0)
        {
            paraCount = paraValues[0].length;
        }
        int[] size = resources.getIntArray(key + ".size");
        // A width of -1 means no size is given; otherwise both values are halved, e.g. 40x30
        // becomes 20x15.
        if (size[0] == -1)
        {
            hitW = 16;
            hitH = 16;
        }
        else
        {
            hitW = size[0];
            hitH = size[1];
            hitW /= 2;
            hitH /= 2;
        }
        basePrices = new int[3][];
        for (int i = 0; i < basePrices.length; i++)
        {
            basePrices[i] = resources.getIntArray(key + ".price" + (i + 1));
        }
        // Needs BattleScreen's instance, since its lossCount drives the scaling.
        scalePrices();
        speed = resources.getInt(key + ".speed");
        speed /= 2;
        hitPower = resources.getInt(key + ".hitPower");
        unitMove = resources.getInt(key + ".unitMove");
        unitDamage = resources.getInt(key + ".unitDamage");
        recycle = resources.getInt(key + ".recycle");
        // -1 is treated as no damage.
        if (unitDamage == -1)
        {
            unitDamage = 0;
        }
        power = resources.getIntArray(key + ".power");

        onPowerLoaded();
        radiusMin = resources.getIntArray(key + ".radiusMin");
        radiusMax = resources.getIntArray(key + ".radiusMax");
        // A single-entry radiusMin is treated as absent and both arrays are replaced by three
        // zeros; onRadiusLoaded runs before the halving.
        if (radiusMin.length == 1)
        {
            radiusMin = new int[]{0, 0, 0};
            radiusMax = new int[]{0, 0, 0};
        }
        onRadiusLoaded();
        for (int i = 0; i < radiusMin.length; i++)
        {
            radiusMin[i] /= 2;
        }
        for (int i = 0; i < radiusMax.length; i++)
        {
            radiusMax[i] /= 2;
        }
        shootParams = resources.getIntArray(key + ".shoot");
        // A first shoot value of -1 means the unit does not shoot; subShoot is then not copied, so
        // subShootCount stays 0.
        if (shootParams[0] == -1)
        {
            hasShoot = false;
        }
        else
        {
            hasShoot = true;
        }

        onShootLoaded();//空方法体

        explodeCount = resources.getInt(key + ".explode");
        // Clamped so at least one explosion is counted.
        if (explodeCount < 1)
        {
            explodeCount = 1;
        }
        explodeRadius = resources.getInt(key + ".explodeRadius");
        explodeRadius /= 2;
        int[] subShoot = resources.getIntArray(key + ".subShoot");
        if (hasShoot)
        {
            subShootCount = subShoot[0];
            subShootDelay = subShoot[1];
        }
        // A key.dirSumR2 value other than -1 replaces dirSum; if the count is still -1 after that,
        // 8 directions are used.
        directionCount = resources.getInt(key + ".dirSum");//dirSum就代表防御塔角度的个数   就是多少个角度
        if (key.startsWith("ammo"))
        {
            int dirSumR2 = resources.getInt(key + ".dirSumR2");
            if (dirSumR2 != -1)
            {
                directionCount = dirSumR2;
            }
        }
        else
        {
            int dirSumR2 = resources.getInt(key + ".dirSumR2");
            if (dirSumR2 != -1)
            {
                directionCount = dirSumR2;
            }
        }
        if (directionCount == -1)
        {
            directionCount = 8;
        }
        // More than one element means the unit has ammo: 0 is the name, 1, 2 and 4 are compared
        // with "true", and 3 is parsed as the count, so five elements are needed.
        String[] ammoInfo = resources.getStringArray(key + ".ammo");
        if (ammoInfo.length > 1)
        {
            hasAmmo = true;
            ammoName = ammoInfo[0];
            if (ammoInfo[1].equals("true"))
            {
                ammoFlagA = true;
            }
            else
            {
                ammoFlagA = false;
            }
            if (ammoInfo[2].equals("true"))
            {
                ammoFlagB = true;
            }
            else
            {
                ammoFlagB = false;
            }
            if (ammoInfo[4].equals("true"))
            {
                ammoFlagC = true;
                ammoFlagC = false;
            }
            else
            {
                ammoFlagC = false;
            }
            ammoCount = Integer.parseInt(ammoInfo[3]);
            // One entry per sub-shot, so a unit without shooting gets no positions.
            ammoPositions = new int[subShootCount][8][2];
            for (int i = 0; i < ammoPositions.length; i++)
            {
                int[] ammoPos = resources.getIntArray(key + ".ammoPos" + (i));

                ammoPositions[i][0][0] = ammoPos[0];
                ammoPositions[i][0][1] = ammoPos[1];
                ammoPositions[i][0][0] /= 2;
                ammoPositions[i][0][1] /= 2;
                // With 4 directions, the first position comes from ammoPos and each of the next
                // three frames rotates the previous one by 90 degrees. Otherwise two positions
                // come from ammoPos and each later frame rotates the one two before it, so frame 2
                // comes from 0 and frame 3 from 1, filling 8 frames.
                if (directionCount == 4)
                {
                    for (int frame = 1; frame < 4; frame++)
                    {
                        int[] rotated = GameMath.rotatePoint(ammoPositions[i][frame - 1][0],
                                ammoPositions[i][frame - 1][1], 90);
                        ammoPositions[i][frame][0] = rotated[0];
                        ammoPositions[i][frame][1] = rotated[1];
                    }
                }
                else
                {
                    ammoPositions[i][1][0] = ammoPos[2];
                    ammoPositions[i][1][1] = ammoPos[3];
                    ammoPositions[i][1][0] /= 2;
                    ammoPositions[i][1][1] /= 2;
                    for (int frame = 2; frame < 8; frame++)
                    {
                        int[] rotated = GameMath.rotatePoint(ammoPositions[i][frame - 2][0],
                                ammoPositions[i][frame - 2][1], 90);
                        ammoPositions[i][frame][0] = rotated[0];
                        ammoPositions[i][frame][1] = rotated[1];
                    }
                }
            }
        }
        else
        {
            hasAmmo = false;
        }
    }

    public void onPowerLoaded()
    {
    }

    public void onShootLoaded()
    {
    }

    public void onRadiusLoaded()
    {
    }

    public void resetUpdateCounter()
    {
        updateCounter = updateTime;
    }

    public void resetLife()
    {
        currentLife = maxLife;
    }

    /**
     * Rows are sized from row 0, so every row of basePrices needs at least that many entries.
     * Integer maths truncates: 150 with lossCount 10 gives 165, while 15 with lossCount 3 gives
     * 1545/100 = 15.
     */
    public void scalePrices()
    {
        scaledPrices = new int[basePrices.length][basePrices[0].length];
        for (int i = 0; i < scaledPrices.length; i++)
        {
            for (int item = 0; item < scaledPrices[i].length; item++)
            {
                if (item != 2)
                {
                    scaledPrices[i][item] = basePrices[i][item] * (100 + BattleScreen.getInstance().lossCount) / 100;
                }
                else
                {
                    scaledPrices[i][item] = basePrices[i][item];
                }

            }
        }
    }

    public void drawName(Graphics g, int levelS, int centerX, int y)
    {
        if (this.nameImage == null)
        {
            this.nameImage = CachedImage.load(key + "Name.png", false);
        }
        if (levelBadge == null)
        {
            levelBadge = CachedImage.load("defenderNameLevel.png", false);
        }
        // Centres the name image, shifted left by (5+levelS*4)/2 to leave room for the badge;
        // levelS 2 shifts it by 6.
        int nameX = centerX - this.nameImage.getImage().getWidth() / 2 - (5 + levelS * 4) / 2;
        this.nameImage.drawClipped(g, nameX, y, 0, 0, 0, 0, GameConstants.screenWidth,
                GameConstants.screenHeight);
        if (levelS > 0)
        {
            int badgeEnd = nameX + this.nameImage.getImage().getWidth();
            // The badge image holds 13x11 cells side by side; clipping to 13x11 at the name's
            // right edge while drawing the image levelS*13 px to the left shows cell levelS.
            levelBadge.drawClipped(g, badgeEnd - levelS * 13, y, 0, 0, badgeEnd, y, 13, 11);
        }
    }

    /**
     * Draws the name, then one 11 px row per nonzero parameter starting 12 px lower; zero values
     * are skipped, and rowCount counts only the rows drawn.
     */
    public void drawParas(Graphics g, int levelS, int x, int y, int width, Effect effect)
    {
        drawName(g, levelS, x + width / 2, y);
        y += 12;

        if (paraBackground == null)
        {
            paraBackground = CachedImage.load("building_para.png", false);
        }
        if (paraCurrent == null)
        {
            paraCurrent = CachedImage.load("current_para.png", false);
        }
        int rowCount = 0;
        for (int paramType = 0; paramType < paraValues[levelS].length; paramType++)
        {
            if (paraValues[levelS][paramType] == 0)
            {
                continue;
            }
            // When the effect has a nonzero population, parameters 0 and 3 use the current_para
            // strip (offset 0 or 11) and a score bar showing the effect's live amount.
            if (effect != null && effect.population != 0 && (paramType == 0 || paramType == 3))
            {
                paraCurrent.drawClipped(g, x, y + rowCount * 11 - (((paramType == 0) ? 0 : 11)), 0, 0, x, y + rowCount * 11, 40, 11);
                int amount;
                int frame;
                if (paramType == 0)
                {
                    amount = effect.population;
                    frame = paraValues[levelS][0];
                }
                else
                {
                    amount = effect.pops[3];
                    frame = paraValues[levelS][3];
                }
                DrawUtil.drawScoreBar(g, BattleScreen.getInstance().numBattleImage, 3,
                        amount, 0, frame, 0, 0, x + 43, y + 2 + rowCount * 11,
                        -1, 0xe223a);
            }
            else
            {
                // The label strip is shifted up by paramType*11 so the paramType-th 11 px label
                // falls inside the 40x11 clip.
                paraBackground.drawClipped(g, x, y + rowCount * 11 - paramType * 11, 0, 0, x, y + rowCount * 11, 40, 11);
                int frame = 0;
                Image icon = null;
                Image altIcon = null;
                Image extraIcon = null;
                // Types 1 and 2 use frame 1 for non-negative values and 2 for negative ones, with
                // plus and minus icons; type 2 also adds the percent icon, and type 0 uses frame 0
                // and no icons.
                switch (paraTypes[paramType])
                {
                    case 0:
                        break;
                    case 1:
                        frame = (paraValues[levelS][paramType] >= 0) ? 1 : 2;
                        icon = TowerDefenseCanvas.getInstance().plusIcon.getImage();
                        altIcon = TowerDefenseCanvas.getInstance().minusIcon.getImage();
                        break;
                    case 2:
                        frame = (paraValues[levelS][paramType] >= 0) ? 1 : 2;
                        icon = TowerDefenseCanvas.getInstance().plusIcon.getImage();
                        altIcon = TowerDefenseCanvas.getInstance().minusIcon.getImage();
                        extraIcon = TowerDefenseCanvas.getInstance().percentIcon.getImage();
                        break;
                }
                DrawUtil.drawImageRow(g, BattleScreen.getInstance().numBattleImage.getImage(),
                        paraValues[levelS][paramType], 0, x + 43, y + 2 + rowCount * 11,
                        -1, 3, frame, false, null,
                        0, icon, altIcon, extraIcon);
            }
            rowCount++;
        }
    }

    /**
     * Built once on first call. Keys starting with ammoMagicBall or ammoIce load their icon from
     * the archive and pass that image; other keys pass the icon path.
     */
    public LazySprite getAnimation()
    {
        if (animation == null)
        {
            if (key.startsWith("ammoMagicBall") || key.startsWith("ammoIce"))
            {
                CachedImage archiveImage = CachedImage.loadFromArchive(iconPath, false);

                animation = new LazySprite(imagePath, archiveImage, false);
            }
            else
            {
                animation = new LazySprite(imagePath, iconPath, false);
            }
        }
        return animation;
    }

    /**
     * Releases the sprite and clears the field so the next getAnimation builds a new one.
     */
    public void releaseAnimation()
    {
        if (animation != null)
        {
            animation.release();
            animation = null;
        }
    }
}
