/*
 * Serializable holder for one payment order: order, user and product identifiers, an integer
 * price, a user parameter and a title, with Lombok-generated accessors.
 */
package main.sdk;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 702455372986476617L;

    private String orderId;
    private String orderName;
    private String userId;
    private String productNo;
    private Integer price;
    private String userpara;
    private String payTitle;

}
