package ixtato.customer.com.wizard.model;

/**
 * A wizard page: a title and the choices offered under it.
 */
public abstract class Page {

    private String title;
    private String[] choices = new String[0];
    private boolean required = false;

    /** The model is the wizard the page belongs to. */
    protected Page(AbstractWizardModel model, String title) {
        this.title = title;
    }

    public Page setChoices(String... choices) {
        this.choices = choices;
        return this;
    }

    public Page setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String[] getChoices() {
        return choices;
    }

    public boolean isRequired() {
        return required;
    }
}
