import javax.microedition.lcdui.Graphics;

public class Quest {

	private int params[];
	public int questType;
	private String texts[];
	private static CachedImage progressIcon;

	
	public Quest(int[] p ) {
		questType=p[0];
		params=p;
		
	texts=	TowerDefenseCanvas.getInstance().systemInfo.getStringArray("questType"+questType+".txt");
	}
	
	public boolean isComplete(){
		
		BattleScreen bs = BattleScreen.getInstance();
		int goal=0;
		
		switch(questType)
		{
		
		// At least X food
		case 1:
			goal=params[1];
			if(bs.foodStock >= goal)
				return true;
				break;
		
		// At Least X workers	
		case 2:
			goal=params[1];
			if(bs.workers >= goal)
				return true;
				break;
				
		// Food limit
		case 3:
			goal=params[1];
			if(bs.foodLimit >= goal)
				return true;
				break;
			
		// Survive X Waves
		case 4:
			goal=params[1];
			if(bs.waveCounter >= goal)
				return true;
				break;
		
		// At least X Gold
		case 5:
			goal=params[1];
			if(bs.gold >= goal)
				return true;
				break;
		
		// Kill at least X number of waves, and kill all
		//	in the middle of wave
		case 6:
			goal=params[1];
			if((bs.killedWaves >= goal) && (bs.attackers.size() <=0))
				return true;
				break;
				
		// At least X Energy
		case 7:
			goal=params[1];
			if(bs.energy >= goal)
				return true;
				break;
				
		// At least X Money
		case 8:
			goal=params[1];
			if(bs.money >= goal)
				return true;
				break;
		// At least X Wood
		case 9:
			goal=params[1];
			if(bs.wood >= goal)
				return true;
				break;
		// At least X Stone
		case 10:
			goal=params[1];
			if(bs.stone >= goal)
				return true;
				break;	
				
		// X number of Buildings of some calibre in xy 
		case 0:
			goal=params[1];
			int calib = params[2];
			int x = params[3];
			int y = params[4];
		
			if((bs.findBuildings(x,y,calib,false).size()) >= goal)
				return true;
		
				break;
		
		}
	
		return false;
	}
	
	public void render(Graphics g, int x, int y, boolean isToBeRendered){
		if(isToBeRendered){
			if(progressIcon==null){
				progressIcon = CachedImage.load("questProgress.png",false);
			}
			
			int srcx = 0;
			
			if(!isComplete())
				srcx = -16;
			
			progressIcon.drawClipped(g, x+srcx, y+GameConstants.lineHeight/2, Graphics.LEFT | Graphics.VCENTER, 0, x, 0, 16, GameConstants.screenHeight);
			
			x+=GameConstants.questIconWidth;
		}
		
		
		
		StringBuffer strBuff = new StringBuffer();	
				switch(questType)
				{
	
					// At least X food
					case 1:
			
						// Food limit
					case 3:
			
						// At least X Energy
					case 7:
		
						// At least X Money
					case 8:
					// At least X Wood
					case 9:
					// At least X Stone
					case 10:
			
						strBuff.append(texts[0]);
						strBuff.append(params[1]);
		
						break;
				
						// At Least X workers	
					case 2:
		
						// Survive X Waves
					case 4:
	
						// At least X Gold
					case 5:
	
						// Kill at least X number of waves, and kill all
						//	in the middle of wave
					case 6:
			
						strBuff.append(texts[0]);
						strBuff.append(params[1]);
						strBuff.append(texts[1]);
		
						break;
		// X number of Buildings of some calibre in xy 
						case 0:
	
							strBuff.append(texts[0]);
							strBuff.append(params[1]);
							strBuff.append(texts[1]);
							strBuff.append(params[2]);
							strBuff.append(texts[2]);
							strBuff.append(
								TowerDefenseCanvas.getInstance().defenders[params[3]][params[4]].displayName);
							break;
	
		}
		DrawUtil.drawText( g , strBuff.toString(), TowerDefenseCanvas.getInstance().font ,  GameConstants.lineHeight, x , y , 0x0E223A);
	}
	
}
