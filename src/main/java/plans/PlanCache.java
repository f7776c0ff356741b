package plans;

/**
 * Receives the plan chosen on the plan screen.
 */
public interface PlanCache {
    void onPlanSelected(String amount, String detail, String description);
}
