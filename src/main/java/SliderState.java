/**
 * 左右滑动实现类
 */
public class SliderState extends ScreenState {
	public SliderState(Unit slider) {
		super(slider);
	}

	/**
	 * 滑动块需要重新生成
	 */
	public void update() {
		if (this.owner.slider != null && this.owner.slider.size > 0)
			this.owner.slider.rebuild(this.owner.info.values[this.owner.level] / this.owner.info.scale, false,
					this.owner);
	}

	public void draw() {
		int percent = 0;
		if (this.owner instanceof UnitSprite)
			percent = ((UnitSprite) this.owner).owner.info.values[((UnitSprite) this.owner).owner.level]
					/ ((UnitSprite) this.owner).owner.info.scale;
		else if ((this.owner instanceof AttackerUnit))
			percent = this.owner.info.progress;
		// 生成滑动块
		this.owner.slider.rebuild(percent, false, this.owner);
	}
}
