package ixtato.customer.com.stepper.bean;

/**
 * One step of a HorizontalStepView: its label and its state (1 done, 0 current, -1 to come).
 */
public class StepBean {

    private String name;
    private int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
