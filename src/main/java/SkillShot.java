/**
 * Deals area damage: each call hurts every attacker within the owner's radiusMax for its upgrade
 * level, with update using the owner's per-shot power and draw using either the parent's per-shot
 * power or an attacker's hitPower.
 */
public class SkillShot extends ScreenState {

  public SkillShot(Unit caster) {
    super(caster);
  }

  @Override
  public void update() {
    int attackPower = owner.unitType.power[owner.upgradeLevel] / owner.unitType.subShootCount;
    hitEnemiesInRange(attackPower);
  }

  @Override
  public void draw() {
    // Stays zero for owners that are neither kind, so they deal no damage.
    int attackPower = 0;
    if (owner instanceof UnitSprite) {
      attackPower = owner.parent.unitType.power[owner.parent.upgradeLevel] / owner.parent.unitType.subShootCount;
    } else if (owner instanceof AttackerUnit) {
      attackPower = owner.unitType.hitPower;
    }
    hitEnemiesInRange(attackPower);
  }

  private void hitEnemiesInRange(int attackPower) {
    for (int i = 0; i < BattleScreen.getInstance().attackers.size(); ++i) {
      AttackerUnit attacker = (AttackerUnit) BattleScreen.getInstance().attackers.elementAt(i);
      if (GameMath.approxDistance(owner.motion.posX, owner.motion.posY, attacker.motion.posX, attacker.motion.posY) <= owner.unitType.radiusMax[owner.upgradeLevel]) {
        attacker.takeDamage(attackPower, false, owner);
      }
    }
  }

}
