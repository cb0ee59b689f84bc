/*
 * Gives one shared object that starts and stops ElementalHttpServer, printing any exception
 * instead of passing it on; start passes a fixed directory path as the only argument.
 */
package elrelix.LocalServer.IPStreamExtended;

public class Server_Config_Setup {
    private static Server_Config_Setup Server_Config_Setup_obj = null;
    private Server_Config_Setup(){};
    /**
     * Created on the first call and reused after that.
     */
    public static Server_Config_Setup get_Server_Config_Setup(){
    	if (Server_Config_Setup_obj == null){
    		Server_Config_Setup_obj = new Server_Config_Setup();
    	}
    	return Server_Config_Setup_obj;
    }
    public void stopMyLocalHttpServer(){
        try {
			ElementalHttpServer.StopMainLocalServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public void startMyLocalHttpServer(){
    	  String[] arguments = new String[1];
    	  arguments[0] = "/sdcard/songs/";
    	  
        try {
			ElementalHttpServer.main(arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
