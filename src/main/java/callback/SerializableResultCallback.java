/*
 * Declares no members; it only joins the ResultCallback interface with Serializable.
 */
package callback;

import java.io.Serializable;

import result.ResultCallback;

public class SerializableResultCallback implements ResultCallback, Serializable {

}
