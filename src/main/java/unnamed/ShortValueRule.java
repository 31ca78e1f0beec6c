package unnamed;

/**
 * A rule that accepts only the states 1 and 2.
 */
public final class ShortValueRule extends BlockingState
{
	public ShortValueRule(int level)
	{
		super(1);
	}

	// States 1 and 2 are the only valid ones.
	@Override
	public final boolean isValidState(int state)
	{
		// Any other value, including 0 and negatives, is rejected.
		if (state != 1 && state != 2)
			return false;

		return true;
	}
}
