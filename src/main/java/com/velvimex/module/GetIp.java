/*
 * Returns an IP address string for this device. When GisConfig says a router is in use, it returns
 * the configured route address. Otherwise it walks the network interfaces and returns the first
 * non-loopback address it finds. It returns an empty string if no such address turns up or the
 * interface walk throws.
 */
package com.velvimex.module;

import com.velvimex.map.module.GisConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GetIp
{
	public static String getIpAddress() 
	{
		String ipAddress = "";
		// The router branch never looks at the interfaces, so the configured value is returned as
		// is.
		if(GisConfig.getInstance().isUseRouter())
		{
			System.out.println("得到真实ip：" + GisConfig.getInstance().getRouteAddress());
			ipAddress = GisConfig.getInstance().getRouteAddress();
		}
		else
		{
			try 
			{
				Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();           

				while (en.hasMoreElements()) 
				{							
					NetworkInterface nif = en.nextElement();
					Enumeration<InetAddress> inet = nif.getInetAddresses();	    		  
					while (inet.hasMoreElements()) 
					{			    			  			    	 
						InetAddress ip = inet.nextElement();	    				

						// Addresses are not filtered by family, so the first non-loopback one in
						// enumeration order wins, whether IPv4 or IPv6.
						if (!ip.isLoopbackAddress()) 
						{						        
							System.out.println("得到真实ip：" + ip.getHostAddress());
							return ip.getHostAddress();
						}	    				
					}
				}	    		  
			} 
			catch (Exception e) 
			{			  
				// A failure here falls through to the empty string.
				e.printStackTrace();			    			  
			}
		}

		return ipAddress;
	}

}
