/*
 * Asks the host callback for permission, then blocks the caller while polling a volatile status
 * that another thread changes through setStatus, until the status leaves the waiting value or time
 * runs out.
 */
package vpos;

public class PermissionGate {
    private ConfigCallback host;
    private volatile String status;
    
	public PermissionGate(ConfigCallback host) {
		super();
		this.host = host;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	private String getStatus() {
		return this.status;
	}
	
	public void waitForPermission() {
		setStatus("PERMISSION_WAITING");
		host.requestPermission();
    	int i=0;
    	// This allows up to 1501 polls 20 ms apart, so the wait gives up after roughly 30 seconds.
    	while((getStatus().trim().equals("PERMISSION_WAITING")) && (i <= 1500))
    	{
    		try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		i++;
    	} 
    	setStatus("PERMISSION_WAITING");
	}
}
