/*
 * Adds nothing to OrderRemindModel and reuses its three mapped fields and getters.
 */
package model;

/**
 * One row of the order summary (SUMMARY); the VIP page reads the rows as OrderRemindModels.
 */
public class SummaryModel extends OrderRemindModel {

    protected SummaryModel() {
    }
}
