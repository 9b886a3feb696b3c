/*
 * Models one trade task during battle: the constructor reads its request, rewards and texts from
 * the task resource and rolls at once whether it will succeed, payRequest takes the requested
 * goods and starts the wait, and checkComplete, once the configured number of game seconds has
 * passed, pays out or applies the loss a single time. drawInfo and drawReport render the offer and
 * the result screens. Lookup tables shared by all tasks are static and filled by the first
 * construction.
 */
import javax.microedition.lcdui.Graphics;

public class Task {

  /**
   * Game seconds between payRequest and the payout; a stored value of zero is re-read on every
   * construction.
   */
  public static int timeLimit;

  public boolean done;
  public boolean success;
  public boolean rewarded;
  public int startTick;
  public int completedTick;
  public String typeName;
  public String infoText;
  public String reportText;
  public String failText;

  /**
   * Indexed as money, wood, stone, max workers, max gold and food, as payRequest deducts them.
   */
  public int[] requestCounts;

  /**
   * Indexed as in giveReward: 0 to 5 match the request goods, 6 income, 7 loss, 8 recruits;
   * giveReward overwrites nonzero entries with their scaled amounts.
   */
  public int[] rewards;

  public int typeIndex;

  public static CachedImage icon;

  // info names
  public static String[] infoTitles;

  public static String[] requestNames;

  public static String[] rewardNames;

  public Task(int type) {
    ResourceTable resource = new ResourceTable("/task.info");
    if (timeLimit == 0) {
      timeLimit = resource.getInt("task.time");
    }
    if (infoTitles == null) {
      infoTitles = resource.getStringArray("info.title");
    }
    if (requestNames == null) {
      requestNames = resource.getStringArray("request.name");
    }
    if (rewardNames == null) {
      rewardNames = resource.getStringArray("reward.name");
    }
    String[] tasks = resource.getStringArray("task");
    System.out.println("there are " + tasks.length + " task types");
    done = false;
    rewarded = false;
    // A type of -1 picks a random entry of the task list.
    if (type == -1) {
      type = DrawUtil.randomInt(0, tasks.length - 1);
    }
    typeIndex = type;
    typeName = tasks[type];
    startTick = BattleScreen.getInstance().gameSeconds;
    completedTick = 0;
    requestCounts = resource.getIntArray(typeName + ".request");
    rewards = resource.getIntArray(typeName + ".reward");
    infoText = resource.getString(typeName + ".info");
    reportText = resource.getString(typeName + ".report");
    failText = resource.getString(typeName + ".fail");
    if (failText == null) {
      failText = resource.getString("taskFail");
    }
    // Success is fixed here: the roll must not exceed the task's rate, so a rate of 30 succeeds
    // when the roll is 1 to 30.
    int rate = DrawUtil.randomInt(1, 100);
    if (rate <= resource.getInt(typeName + ".rate")) {
      success = true;
    } else {
      success = false;
    }
  }

  public void drawIcon(Graphics g, int x, int y) {
    int xOffset = 0;
    // Drawing the image 30 pixels further left inside a 30x33 clip at x shows the next 30-pixel
    // column of the icon once the task is done.
    if(done) {
      xOffset = -30;
    }
    if(icon == null) {
      icon = CachedImage.load("iconTask.png", false);
    }
    icon.drawClipped(g, x+xOffset, y, Graphics.LEFT | Graphics.BOTTOM, 0, x, y-33, 30, 33);
  }

  public void drawInfo(Graphics g) {
    TowerDefenseCanvas.getInstance().drawBackground(g);

    DrawUtil.drawWrappedText(g, infoText.toCharArray(), TowerDefenseCanvas
        .getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth
        - 40, 20, 30, 0, 0, 0, GameConstants.screenWidth,
        GameConstants.screenHeight, 0xe223a, true, false, 0);

    int y = GameConstants.screenHeight - 100;
    StringBuffer buffer = new StringBuffer();
    buffer.append(infoTitles[0]);
    boolean noRequest = true;
    // Lists only nonzero requests as name, count and a semicolon; with none, the third title is
    // appended instead.
    for (int i = 0; i < requestCounts.length; ++i) {
      if (requestCounts[i] != 0) {
        buffer.append(requestNames[i]);
        buffer.append(requestCounts[i]);
        buffer.append(";");
        noRequest = false;
      }
    }
    if(noRequest) {
      buffer.append(infoTitles[2]);
    }
    DrawUtil.drawText(g, buffer.toString(), TowerDefenseCanvas
        .getInstance().font, GameConstants.lineHeight,
        20, y, 0xe223a);

    buffer = new StringBuffer();
    buffer.append(infoTitles[1]);
    for (int i = 0; i < rewards.length; ++i) {
      if (rewards[i] != 0) {
        buffer.append(rewardNames[i]);
        buffer.append(rewards[i]);
        // Entries from index 6 on are shown as percentages.
        if(i >= 6) {
          buffer.append("%");
        }
        buffer.append(";");
      }
    }
    DrawUtil.drawText(g, buffer.toString(), TowerDefenseCanvas.getInstance().font,
        GameConstants.lineHeight,
        20, y + GameConstants.lineHeight * 2, 0xe223a);

    TowerDefenseCanvas.getInstance().drawLeftKeyIcon(g, false);
    TowerDefenseCanvas.getInstance().drawCenterSoftKey(g);
  }

  public void drawReport(Graphics g) {
    TowerDefenseCanvas.getInstance().drawBackground(g);
    if(success) {
      DrawUtil.drawWrappedText(g, reportText.toCharArray(), TowerDefenseCanvas
          .getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth
          - 40, 20, 30, 0, 0, 0, GameConstants.screenWidth,
          GameConstants.screenHeight, 0xe223a, true, false, 0);

      int y = GameConstants.screenHeight - 120;
      StringBuffer buffer = new StringBuffer();
      // After giveReward has run, this shows the scaled amounts rather than the configured ones.
      buffer.append(infoTitles[1]);
      for (int i = 0; i < rewards.length; ++i) {
        if (rewards[i] != 0) {
            buffer.append(rewardNames[i]);
            buffer.append(rewards[i]);
            if(i >= 6) {
              buffer.append("%");
            }
            buffer.append(";");
        }
      }
      DrawUtil.drawText(g, buffer.toString(), TowerDefenseCanvas.getInstance().font,
          GameConstants.lineHeight,
          20, y + GameConstants.lineHeight, 0xe223a);
    } else {
      DrawUtil.drawWrappedText(g, failText.toCharArray(), TowerDefenseCanvas
          .getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth
          - 40, 20, 30, 0, 0, 0, GameConstants.screenWidth,
          GameConstants.screenHeight, 0xe223a, true, false, 0);
    }
    TowerDefenseCanvas.getInstance().drawLeftKeyIcon(g, false);

  }

  /**
   * Deducts each request slot from its resource and records the game second that checkComplete
   * measures the wait from.
   */
  public void payRequest() {
    BattleScreen.getInstance().money -= requestCounts[0];
    BattleScreen.getInstance().wood -= requestCounts[1];
    BattleScreen.getInstance().stone -= requestCounts[2];
    BattleScreen.getInstance().maxWorkers -= requestCounts[3];
    BattleScreen.getInstance().maxGold -= requestCounts[4];
    BattleScreen.getInstance().addFood(-requestCounts[5]);
    done = true;
    completedTick = BattleScreen.getInstance().gameSeconds;
  }

  private void giveReward() {
    if (success) {
      // Success first gives back the worker and gold capacity taken by payRequest.
      BattleScreen.getInstance().maxWorkers += requestCounts[3];
      BattleScreen.getInstance().maxGold += requestCounts[4];
      for(int i=0;i<rewards.length;i++) {
        if(rewards[i] != 0) {
          // Scales each nonzero reward by a random 80 to 120 percent, for example 50 at 113
          // becomes 56.
          int rate = DrawUtil.randomInt(80,120);
          rewards[i] = (rewards[i] * rate)/100;
        }
      }
      BattleScreen.getInstance().money += rewards[0];
      BattleScreen.getInstance().wood += rewards[1];
      BattleScreen.getInstance().stone += rewards[2];
      BattleScreen.getInstance().workers += rewards[3];
      BattleScreen.getInstance().maxWorkers += rewards[3];
      BattleScreen.getInstance().gold += rewards[4];
      BattleScreen.getInstance().maxGold += rewards[4];
      BattleScreen.getInstance().addFood(rewards[5]);
      BattleScreen.getInstance().incomeCount += rewards[6];
      for (int i = 0; i < BattleScreen.getInstance().buildings.size(); ++i) {
        ((Effect) BattleScreen.getInstance().buildings.elementAt(i)).upgradeHealth();
      }
      BattleScreen.getInstance().lossCount += rewards[7];
      for (int i = 0; i < TowerDefenseCanvas.getInstance().defenders.length; ++i) {
        for (int j = 0; j < TowerDefenseCanvas.getInstance().defenders[i].length; ++j) {
          TowerDefenseCanvas.getInstance().defenders[i][j].scalePrices();
        }
      }
      BattleScreen.getInstance().recruitedCount += rewards[8];
      // Food stock is reset from its maximum raised by the recruit percentage: max 200 with 10
      // recruits gives 220.
      BattleScreen.getInstance().foodStock = BattleScreen.getInstance().foodStockMax * (100+BattleScreen.getInstance().recruitedCount)/100;
      BattleScreen.getInstance().waveCounter++;
    } else {
      // On failure the requested workers and gold are also taken from the current counts, and the
      // capacity stays reduced.
      BattleScreen.getInstance().workers -= requestCounts[3];
      BattleScreen.getInstance().gold -= requestCounts[4];
    }
  }

  public void checkComplete() {
    // The rewarded flag makes the payout happen once, however often this is polled.
    if (done && !rewarded && BattleScreen.getInstance().gameSeconds - completedTick >= timeLimit) {
      rewarded = true;
      giveReward();
      BattleScreen.getInstance().setTalk(false);
    }
  }
}
