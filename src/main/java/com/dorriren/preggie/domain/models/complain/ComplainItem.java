/*
 * Common Serializable type shared by the complaint list entries; it declares no methods.
 */
package com.dorriren.preggie.domain.models.complain;

import java.io.Serializable;

public interface ComplainItem extends Serializable {}
