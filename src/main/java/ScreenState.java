/**
 * A unit's shooter: update fires one shot, draw delivers the hit of an ammo unit that has arrived.
 */
public abstract class ScreenState {
	public Unit owner;

	public ScreenState(Unit owner) {
		this.owner = owner;
	}

	public abstract void update();

	public abstract void draw();
}
