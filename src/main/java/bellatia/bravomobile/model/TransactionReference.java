/*
 * Groups a transaction's UUID, id and description as strings, set through the three-argument
 * constructor or the setters and read through the getters.
 */
package bellatia.bravomobile.model;

public class TransactionReference {
    /**
     * These fields have no access modifier, so code in this package can read and write them
     * directly, while other packages must use the accessors.
     */
    String UUID;
    String transactionId;
    String tranDescription;

    public TransactionReference() {
    }

    public TransactionReference(String UUID, String tranDescription, String transactionId) {
        this.UUID = UUID;
        this.tranDescription = tranDescription;
        this.transactionId = transactionId;
    }

    public String getTranDescription() {
        return tranDescription;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setTranDescription(String tranDescription) {
        this.tranDescription = tranDescription;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
