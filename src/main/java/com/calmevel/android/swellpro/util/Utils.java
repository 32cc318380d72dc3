/*
 * Maps each connection type to a factory for its Connection. Each call to getConnection builds a
 * new instance from the given Context, and UDP and TCP both yield a NetworkConnection.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;

import com.calmevel.android.swellpro.communication.BluetoothConnection;
import com.calmevel.android.swellpro.communication.Connection;
import com.calmevel.android.swellpro.communication.NetworkConnection;
import com.calmevel.android.swellpro.communication.UsbConnection;

public class Utils {

    /**
     * The constant names double as stored identifiers, as AppConfig does with UDP.name(); valueOf
     * turns such a name back into a type.
     */
    public enum ConnectionType {
        BLUETOOTH {
            @Override
            public Connection getConnection(Context context){
                return new BluetoothConnection(context);
            }
        },
        UDP {
            @Override
            public Connection getConnection(Context context){
                return new NetworkConnection(context);
            }
        },
        USB {
            @Override
            public Connection getConnection(Context context){
                return new UsbConnection(context);
            }
        },
        TCP {
            @Override
            public Connection getConnection(Context context){
                return new NetworkConnection(context);
            }
        };

        public abstract Connection getConnection(Context context);
    }
}
