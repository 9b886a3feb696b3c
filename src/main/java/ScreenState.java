/**
 * 界面显示状态抽象类
 */
public abstract class ScreenState {
	public Unit owner;

	public ScreenState(Unit cluster) {
		this.owner = cluster;
	}

	public abstract void update();

	public abstract void draw();
}
