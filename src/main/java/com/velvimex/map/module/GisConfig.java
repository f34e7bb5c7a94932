/*
 * Process-wide holder of connection settings: user name, password, platform, tile, image, DEM and
 * route addresses, and a router flag. The first build call creates one static instance, and later
 * build calls update it in place, so references taken from getInstance stay current. getInstance
 * returns null until a build call has run. build(Activity) reads every value from the default
 * shared preferences with string resources as fallbacks, while build(String) changes only the tile
 * address.
 */
package com.velvimex.map.module;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvimex.R;

/**
 * 设置地址类
 * 
 */
public class GisConfig {
	/**
	 * Null until the first build call. The build methods do no locking.
	 */
	private static GisConfig instance = null;
    private String username = "";
    private String password = "";
    private String platformAddress = "";
    private String tileAddress = "";
    
    private boolean useRouter = false;
    private String routeAddress = "";

	private String imageAddress = "";
	private String demAddress = "";
	
    /**
     * Sets only the tile address and leaves the other settings empty, with useRouter false.
     * Creating an instance directly does not change what getInstance returns.
     */
    public GisConfig(String addr)
    {
    	tileAddress = addr; 
    }
    /**
     * Full constructor, used only by build(Activity) when no instance exists yet.
     */
    private GisConfig(String username, String password, 
    		String platformAddress, String tileAddress,
  			String imageAddress, String demAddress,
    		boolean useRouter, String routeAddress) {
        this.username = username;
        this.password = password;
        this.platformAddress = platformAddress;
        this.tileAddress = tileAddress;

        this.useRouter = useRouter;
        this.routeAddress = routeAddress;

        this.imageAddress = imageAddress;
        this.demAddress = demAddress;
    }

    /**
     * 
     * 单独修改tile地址
     * @param addr
     */
    public static void build(String addr){
    	// If an instance already exists, only its tile address changes and all its other settings
    	// are kept.
    	if(instance==null){
    		instance = new GisConfig(addr);
    	}else{
    		instance.setTileAddress(addr);
    	}
    }
    public static void build(Activity activity) {
        SharedPreferences sp = 
        		PreferenceManager.getDefaultSharedPreferences(activity);
        
        String username = "";
        String password = "";
        String platformAddress = "";
        
        String tileAddress = "";
        String imageAddress = "";
        String demAddress = "";

        String routeAddress = "";
        boolean useRouter = false;
        
        
        // Each value is read from its preference key, with the matching string resource as the
        // default when the key has never been saved.
        username = sp.getString("username_preference", activity.getResources()
                .getString(R.string.username_value));
        password = sp.getString("password_preference", activity.getResources()
                .getString(R.string.password_value));
        platformAddress = sp.getString("gisplatform_address_preference",
                activity.getResources()
                        .getString(
                        		R.string.gisplatform_address_value));
        tileAddress = sp.getString("gisplatform_tileaddress_preference", 
        		activity.getResources().getString(R.string.gisplatform_tileaddress_value));
        imageAddress = sp.getString("gisplatform_tileaddress_imagemap_preference", 
        		activity.getResources().getString(R.string.gisplatform_tileaddress_image_value));
        demAddress = sp.getString("gisplatform_tileaddress_demmap_preference", 
        		activity.getResources().getString(R.string.gisplatform_tileaddress_dem_value));

        routeAddress = sp.getString("useroute_address_preference",
                activity.getResources()
                        .getString(R.string.useroute_address_value));
        // The router flag defaults to true when the preference has never been saved, even though
        // the field itself starts as false.
        useRouter = sp.getBoolean("useroute_checkbox_preference", true);
        
        // Updating the existing object instead of replacing it keeps any reference obtained
        // earlier from getInstance pointing at the current values.
        if(instance==null){
        	instance = new GisConfig(username, password, platformAddress, tileAddress, 
        			imageAddress, demAddress,
        			useRouter, routeAddress);
        }else{
        	// On a rebuild, every value including the image and DEM addresses is updated.
        	instance.setUsername(username);
            instance.setPassword(password);
            instance.setPlatformAddress(platformAddress);
            instance.setRouteAddress(routeAddress); 
            instance.setTileAddress(tileAddress);
            instance.setUseRouter(useRouter);
            instance.setImageAddress(imageAddress);
            instance.setDemAddress(demAddress);
        }

    }
    
    public static GisConfig getInstance() {
        return instance;
    }    
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public String getPlatformAddress() {
		return platformAddress;
	}
	public String getTileAddress() {
		return tileAddress;
	}
	public boolean isUseRouter() {
		return useRouter;
	}
	public String getRouteAddress() {
		return routeAddress;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPlatformAddress(String platformAddress) {
		this.platformAddress = platformAddress;
	}
	public void setTileAddress(String tileAddress) {
		this.tileAddress = tileAddress;
	}
	public void setUseRouter(boolean useRouter) {
		this.useRouter = useRouter;
	}
	public void setRouteAddress(String routeAddress) {
		this.routeAddress = routeAddress;
	}

    /**
     * Get the image map address
     * @return String
     */
    public String getImageAddress() {
    	return this.imageAddress;
    }
    /**
     * Set the image map address
     * @param image_address
     */
    public void setImageAddress(String image_address) {
    	this.imageAddress = image_address;
    }

    /**
     * Get the dem map address
     * @return String
     */
    public String getDemAddress() {
    	return this.demAddress;
    }
    /**
     * Set the dem map address
     * @param dem_address
     */
    public void setDemAddress(String dem_address) {
    	this.demAddress = dem_address;
    }
}
