/*
 * Action whose label and description come from the translation lookup; it asks the search dialog
 * to transferResults to the current pane.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class FeedToPaneAction extends NamedAction {
	private SearchDialog owner;
	
	protected FeedToPaneAction(SearchDialog owner) {
		super(StringUtil.tran("Feed to Pane"), null, StringUtil.tran("Feed the result to the current pane"), null, "feed_to_pane");
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.transferResults();
	}
}
