package ixtato.customer.com.wizard.model;

import android.content.Context;

/**
 * Holds the pages of a wizard, built once from the data it is given.
 */
public abstract class AbstractWizardModel {

    private PageList pages;

    public AbstractWizardModel(Context context, String data) {
        pages = onNewRootPageList(data, context);
    }

    /** Builds the pages from the data. */
    protected abstract PageList onNewRootPageList(String data, Context context);

    public PageList getPages() {
        return pages;
    }
}
