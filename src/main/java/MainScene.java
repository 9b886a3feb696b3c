public class MainScene extends Behavior
{
	public MainScene( Unit unit )
	{
		super( unit );
	}

	public void onEnter()
	{
	}

	public void onUpdate()
	{
	}

	public void onExit()
	{
	}
}
