package unnamed;

/**
 * A rule that accepts only the states 1, 2 and 3.
 */
public final class TripleValueRule extends BlockingState
{
	public TripleValueRule(int level)
	{
		super(2);
	}

	// States 1, 2 and 3 are the only valid ones.
	@Override
	public final boolean isValidState(int state)
	{
		// Any other value, including 0 and negatives, is rejected.
		if (state != 1 && state != 2 && state != 3)
			return false;

		return true;
	}
}
