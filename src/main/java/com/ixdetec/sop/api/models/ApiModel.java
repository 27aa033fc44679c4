/*
 * Empty serializable base type that declares only a fixed serialization version id.
 */
package com.ixdetec.sop.api.models;

import java.io.Serializable;

public class ApiModel implements Serializable {
    
    private static final long serialVersionUID = -5028412161951874201L;

}
