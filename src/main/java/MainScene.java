/**
 * Unit behavior whose start, update and stop do nothing.
 */
public class MainScene extends Behavior
{
	public MainScene( Unit unit )
	{
		super( unit );
	}

	public void start()
	{
	}

	public void update()
	{
	}

	public void stop()
	{
	}
}
