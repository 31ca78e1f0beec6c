package unnamed;

/**
 * One question of a keyboard-interactive SSH login, and its answer.
 */
public final class Prompt
{
	private String prompt;
	private String answer = null;

	public Prompt(String prompt)
	{
		this.prompt = prompt;
	}

	public final String getPrompt()
	{
		return prompt;
	}

	public final void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public final String getAnswer()
	{
		return answer;
	}

	public final String toString()
	{
		return prompt;
	}
}
