package pinpad.dukpt;

/**
 * Stand-in for the smart-POS SDK's DUKPT request (an AIDL parcelable): which key, which operation
 * and the hex data.
 */
public class DukptCalc {
    public enum DukptKeyIndex {KEY_INDEX_0}

    public enum DukptKeyType {DUKPT_DES_KEY_DATA1}

    public enum DukptOperation {DUKPT_ENCRYPT}

    public enum DukptAlgorithm {DUKPT_ALG_CBC}

    public final DukptKeyIndex keyIndex;
    public final DukptKeyType keyType;
    public final DukptOperation operation;
    public final DukptAlgorithm algorithm;
    public final String data;

    public DukptCalc(DukptKeyIndex keyIndex, DukptKeyType keyType, DukptOperation operation, DukptAlgorithm algorithm, String data) {
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        this.operation = operation;
        this.algorithm = algorithm;
        this.data = data;
    }
}
