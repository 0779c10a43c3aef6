/*
 * Has private fields and no accessors; it only carries data.
 */
package com.tormevex.etool.quanzi;

import java.io.Serializable;

/**
 * A user's credit profile as the server sends it; kept in the preferences per account.
 */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed fields stay null until set.
     */
    private Long userId;
    private String userName;
    private String userPhotoUrl;
    private Integer goldcoins;
    private Integer silvercoins;
}
