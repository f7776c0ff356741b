package common;

/** Intent actions, extras and argument keys the SDK's screens share. */
public final class ArgumentKeys {
    public static final ArgumentKeys instance = new ArgumentKeys();

    /** The RD service's device-info action: the first call of a capture. */
    public String captureAction() {
        return "in.gov.uidai.rdservice.fp.INFO";
    }

    /** The RD service's capture action, which takes the PID_OPTIONS extra. */
    public String pidOptionsAction() {
        return "in.gov.uidai.rdservice.fp.CAPTURE";
    }

    /** The request code AuthenticateActivity's result comes back with. */
    public int requestCode() {
        return 2021;
    }

    public static final class ArgumentKeyNames {
        public static final ArgumentKeyNames instance = new ArgumentKeyNames();

        public String resultName() {
            return "result";
        }

        public String spKeyName() {
            return "spKey";
        }

        public String type2faName() {
            return "type2fa";
        }

        public String bankIinName() {
            return "bankIin";
        }

        public String directModeName() {
            return "directMode";
        }

        public String messageKey() {
            return "message";
        }

        public String actionsEnabledKey() {
            return "actionsEnabled";
        }

        public String printActionKey() {
            return "printAction";
        }

        public String pdfActionKey() {
            return "pdfAction";
        }

        public String okButtonTextKey() {
            return "okButtonText";
        }

        public String processAepsResponseKey() {
            return "processAepsResponse";
        }
    }
}
