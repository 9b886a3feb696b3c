/**
 * Shooter that hits only the owner's target
 */
public class SliderState extends ScreenState {
	public SliderState(Unit owner) {
		super(owner);
	}

	public void update() {
		// Splits the owner's power at its upgrade level evenly over subShootCount shots; does
		// nothing if there is no target or it has no hp left.
		if (this.owner.target != null && this.owner.target.hp > 0)
			this.owner.target.takeDamage(this.owner.unitType.power[this.owner.upgradeLevel] / this.owner.unitType.subShootCount, false,
					this.owner);
	}

	public void draw() {
		// A UnitSprite deals its parent's split power, an AttackerUnit deals hitPower, and any
		// other owner deals 0.
		int damage = 0;
		if (this.owner instanceof UnitSprite)
			damage = this.owner.parent.unitType.power[this.owner.parent.upgradeLevel]
					/ this.owner.parent.unitType.subShootCount;
		else if (this.owner instanceof AttackerUnit)
			damage = this.owner.unitType.hitPower;
		this.owner.target.takeDamage(damage, false, this.owner);
	}
}
