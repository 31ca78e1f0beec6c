package unnamed;

/**
 * Accepts the states 1, 2 and 3 and starts in state 1.
 *
 */
public final class ModeValidator extends BlockingState 
{
    public ModeValidator()
    {
        super(1);
    }

    public final boolean isValidState(int state) 
    {
        // Any value outside 1 to 3, including 0 and negatives, is rejected.
        if( state != 1 &&  state != 2 && state != 3)
        	return false;
        else
        	return true;
    }
}
