/*
 * Tells a span-aware table which rows of the properties dialog's metadata table are section
 * headers, so that each header row spans both columns.
 */
package unnamed;

final class SectionRowModel implements CellSpanMapper {
	private PropertiesDialog owner;
	
	SectionRowModel(PropertiesDialog owner) {
		this.owner = owner;
	}
	
	// Each non-empty section is preceded by a header row.
	final boolean isSectionRow(int row) {
		if (row == 0 && owner.displayedMetadata.size() > 0) {
			return true;
		}
		
		// Example with 2 displayed, 0 hidden and 1 removed entry: row 3 drops to 0 here, the
		// hidden step subtracts nothing, and the removed-section header matches.
		row -= owner.displayedMetadata.size() + (owner.displayedMetadata.size() > 0 ? 1 : 0);
		
		if (row == 0 && owner.hiddenMetadata.size() > 0) {
			return true;
		}
		
		row -= owner.hiddenMetadata.size() + (owner.hiddenMetadata.size() > 0 ? 1 : 0);
		
		if (row == 0 && owner.removedMetadata.size() > 0) {
			return true;
		}
		
		return false;
	}
	
	public final int getColumnSpan(int row) {
		if (isSectionRow(row)) {
			return 2;
		} else {
			return 1;
		}
	}

	public final int resolveColumn(int row, int column) {
		if (isSectionRow(row)) {
			// Header cells resolve to column 0, so both spanned columns map to the same cell.
			return 0;
		} else {
			return column;
		}
	}
}
