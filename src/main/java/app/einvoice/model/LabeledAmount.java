/*
 * Pairs a text label with a double amount. Both are public fields and are also reachable through
 * the getters and setters.
 */
package app.einvoice.model;

public class LabeledAmount {

    public String label;
    public double amount;


    public void setLabel (String label) {
        this.label = label;
    }

    public String getLabel () {
        return label;
    }

    public double getAmount () {
        return amount;
    }

    public void setAmount (double amount) {
        this.amount = amount;
    }
}
