package unnamed;

import javax.swing.AbstractListModel;

import resources.bundle.StringUtil;

/**
 * Row 0 is a "[New]" label and row n shows programs[n - 1], so the size is always one more than
 * the program count.
 */
final class ProgramListModel extends AbstractListModel {
	private ProgramDialog dialog;

	ProgramListModel(ProgramDialog programDialog) {
		dialog = programDialog;
	}

	public final Object getElementAt(int index) {
		// Negative indexes give null instead of throwing.
		if (index == 0) {
			return "[" + StringUtil.tran("New") + "]";
		} else if (index > 0) {
			return dialog.programs.get(index - 1);
		}

		return null;
	}

	/**
	 * relativeIndex is ignored; the item always goes to the front and shows as row 1.
	 */
	public final void insert(int relativeIndex, Object item) {
		//always inserted at the front, right after the "New" entry
		dialog.programs.add(0, item);

		//notify
		fireIntervalAdded(this, 1, 1);
	}

	/**
	 * Callers pass rows above 0; only the upper bound is checked here.
	 */
	public final void removeAt(int relativeIndex) {
		//make sure in bounds
		if ((relativeIndex - 1) < dialog.programs.size()) {
			//real index is -1
			dialog.programs.remove(relativeIndex - 1);

			//notify
			fireIntervalRemoved(this, relativeIndex, relativeIndex);
		}
	}

	public final void notifyChanged(int relativeIndex) {
		//simply forward
		fireContentsChanged(this, relativeIndex, relativeIndex);
	}

	public final int getSize() {
		return (dialog.programs.size() + 1);
	}

	public final void move(int relativeIndex, int direction) {
		switch (direction) {
			// Up: row 3 gives realIndex 2, the entry moves to index 1 and shows as row 2, which is
			// then selected. Row 1 (realIndex 0) cannot move up.
			case 1:

				//make sure there is possible index to move up, 0 is the first clear selection
				int realIndex = relativeIndex - 1;

				if (realIndex > 0 && realIndex < dialog.programs.size()) {
					//get the element
					Object removed = dialog.programs.remove(realIndex);

					//add if
					dialog.programs.add(realIndex - 1, removed);

					//notify if
					fireContentsChanged(this, relativeIndex, realIndex);

					//select the new index
					dialog.programList.setSelectedIndex(realIndex);
				}

				break;

			// Down: row 2 gives realIndex 1, the entry moves to index 2 and row 3 is selected; the
			// last entry cannot move down.
			case 2:

				//move index down the list
				realIndex = relativeIndex - 1;

				if (realIndex >= 0 && realIndex < (dialog.programs.size() - 1)) {
					//get the element
					Object removed = dialog.programs.remove(realIndex);

					//add if
					dialog.programs.add(realIndex + 1, removed);

					//notify if
					fireContentsChanged(this, relativeIndex, relativeIndex + 1);

					//select the new index
					dialog.programList.setSelectedIndex(relativeIndex + 1);
				}

				// Any direction other than 1 or 2 leaves the list unchanged.
				break;
		}
	}
}
