/*
 * Serializable holder for a login outcome: account identifiers, token, auth state and birthday
 * plus client and device details, with Lombok-generated accessors, equals, hashCode and toString.
 */
package main.sdk;

import java.io.Serializable;

import lombok.Data;
import main.model.ClientInfo;
import main.model.DeviceInfo;

@Data
public class LoginResult implements Serializable {

    private static final long serialVersionUID = 2258553055313623796L;

    private String   uid;
    private String   key;
    private String   token;
    private Integer  authState;
    private String   openId;
    private String   birthday;
    private ClientInfo clientInfo;
    private DeviceInfo deviceInfo;

}
