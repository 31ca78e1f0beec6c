package unnamed;

/**
 * Answers the prompts of a keyboard-interactive SSH login.
 */
public interface PromptListener
{
	public void answerPrompts(String name, String instruction, Prompt[] prompts);
}
