/*
 * Fills in each Prompt's answer from a fixed array of PromptResponse pairs, matching on the prompt
 * text.
 */
package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class PromptResponder implements PromptListener {
  private static Log log =
     LogFactory.getLog(PromptResponder.class);

  private PromptResponse[] responses = null;

  /**
   *  The constructor builds the object.
   */
  PromptResponder(PromptResponse[] responses) {
    this.responses = responses;
  }

  /**
   *  Answer the given prompts.
   */
  public final void answerPrompts(String name,
       String instruction, Prompt[] prompts) {
    // A null prompt array is only logged. A null responses array fails only once a prompt is
    // processed.
    if (prompts == null) {
      log.debug("Null prompt array supplied");
      return;
    }

    log.debug("Name='" + name + "',Instruction='" + instruction +
        "',promptcount=" + prompts.length);

    for (int i=0; i<prompts.length; i++) {
      log.debug("prompt["+ i + "]: " + prompts[i].toString());
      answerPrompt(prompts[i]);
    }
  }

  /**
   * Find an answer to the given prompt, and put it into the prompt.
   */
  private void answerPrompt(Prompt prompt) {
    // check each pattern
    log.debug("Processing prompt=" + prompt.getPrompt());
    String upperPrompt = prompt.getPrompt().toUpperCase();
    // Responses are tried in array order, and the first key found anywhere in the prompt, ignoring
    // case, wins: key "Password:" matches "Enter password: ". A prompt with no match is left
    // unanswered.
    for (int i = 0; i < responses.length; i++) {
      if (upperPrompt.indexOf(responses[i].key.
          toUpperCase()) >= 0) {
        log.debug("Matching prompt found for '" +
           prompt.getPrompt() + "'");
        prompt.setAnswer(responses[i].value);
        return;
      }
    }
  }
}
