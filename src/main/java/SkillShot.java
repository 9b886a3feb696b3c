public class SkillShot extends ScreenState {

  public SkillShot(Unit caster) {
    super(caster);
  }

  @Override
  public void update() {
    int attackPower = (owner.definition.scaledPrices[owner.level]) / owner.definition.powerDivisor;
    hitEnemiesInRange(attackPower);
  }

  @Override
  public void draw() {
    int attackPower = 0;
    if (owner instanceof UnitSprite) {
      attackPower = (owner.parent.definition.scaledPrices[owner.parent.level]) / owner.parent.definition.powerDivisor;
    } else if (owner instanceof AttackerUnit) {
      attackPower = owner.definition.hitPower;
    }
    hitEnemiesInRange(attackPower);
  }

  private void hitEnemiesInRange(int attackPower) {
    for (int i = 0; i < BattleScreen.getInstance().attackers.size(); ++i) {
      Unit defender = ((AttackerUnit) BattleScreen.getInstance().attackers.elementAt(i));
      if (GameMath.approxDistance(owner.position.x, owner.position.y, defender.position.x, defender.position.y) <= owner.definition.radiusMax) {
        defender.takeDamage(attackPower, false, owner);
      }
    }
  }

}
