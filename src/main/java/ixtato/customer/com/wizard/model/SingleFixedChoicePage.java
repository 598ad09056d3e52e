package ixtato.customer.com.wizard.model;

/**
 * A page where one of the choices is picked.
 */
public class SingleFixedChoicePage extends Page {

    public SingleFixedChoicePage(AbstractWizardModel model, String title) {
        super(model, title);
    }
}
