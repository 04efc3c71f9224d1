/* Stand-in for the client's Glazed Lists content provider. */
package com.obmenix.isxc.glazedlists.contentproviders;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.matchers.TextMatcherEditor;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a viewer whose input is a collection: the rows are the input put in a
 * Glazed Lists event list and filtered by a text matcher over the given filterator's strings.
 */
public class GlazedListsContentProvider<E> implements IStructuredContentProvider {
	private final TextMatcherEditor<E> matcherEditor;
	private EventList<E> source = new BasicEventList<E>();
	private FilterList<E> rows;

	/**
	 * @param filterator gives the strings of a row that the filter text is matched against
	 */
	public GlazedListsContentProvider(TextFilterator<E> filterator) {
		matcherEditor = new TextMatcherEditor<E>(filterator);
		rows = new FilterList<E>(source, matcherEditor);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		rows.dispose();
		source = new BasicEventList<E>();
		if (newInput instanceof Collection<?>) {
			source.addAll((Collection<E>) newInput);
		}
		rows = new FilterList<E>(source, matcherEditor);
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return rows.toArray();
	}

	@Override
	public void dispose() {
		rows.dispose();
	}
}
