package ixtato.customer.com.wizard.model;

/**
 * A page where any number of the choices are picked; not required unless set.
 */
public class MultipleFixedChoicePage extends Page {

    public MultipleFixedChoicePage(AbstractWizardModel model, String title) {
        super(model, title);
    }
}
