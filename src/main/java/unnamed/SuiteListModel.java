/*
 * A Swing list model that edits the caller's suite list in place and fires matching events, so a
 * JList showing it repaints. addSuites appends only names not yet present and reports them as one
 * added interval. removeSuites reports each removal on its own, and removeAllSuites reports the
 * whole former range.
 */
package unnamed;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list of cipher suite names shown in a CipherSuitePanel. It changes the list it was given,
 * so the panel's <code>enabledSuites</code> always holds what the user sees.
 */
final class SuiteListModel extends AbstractListModel {

    SuiteListModel(CipherSuitePanel panel, List suites) {
        this.panel = panel;
        this.suites = suites;
    }

    public int getSize() {
        return suites.size();
    }

    public Object getElementAt(int index) {
        return suites.get(index);
    }

    void addAllSuites(List names) {
        addSuites(names.toArray());
    }

    void addSuites(Object[] names) {
        int first = suites.size();
        for (int i = 0; i < names.length; i++) {
            // This check also drops a name repeated within the same array.
            if (!suites.contains(names[i]))
                suites.add(names[i]);
        }
        // Example: with 3 suites and 2 new names, one event covers indices 3 to 4; with no new
        // names, no event fires.
        if (suites.size() > first)
            fireIntervalAdded(this, first, suites.size() - 1);
    }

    void removeSuites(Object[] names) {
        for (int i = 0; i < names.length; i++) {
            int index = suites.indexOf(names[i]);
            if (index >= 0) {
                suites.remove(index);
                // Fired right away because later indices shift down after each remove.
                fireIntervalRemoved(this, index, index);
            }
        }
    }

    void removeAllSuites() {
        int size = suites.size();
        suites.clear();
        if (size > 0)
            fireIntervalRemoved(this, 0, size - 1);
    }

    private CipherSuitePanel panel;
    private List suites;
}
