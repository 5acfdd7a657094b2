/*
 * Wraps a list of AdvResultJSON ad entries in a single ads field.
 */
package com.lenovo.gps.bean;

import java.util.List;

public class AdvResult {

   public List<AdvResultJSON> ads;
}
