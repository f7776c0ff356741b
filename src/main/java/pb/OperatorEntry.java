package pb;

/**
 * One DTH operator of the session's operators list: its name, code, the operator id of the
 * customer-info service and that of the plan service.
 */
public class OperatorEntry {
    private String operator, code, custInfo, plan;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
