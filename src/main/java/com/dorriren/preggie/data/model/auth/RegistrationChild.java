/*
 * One child entry for sign-up: a name, a birthday held as a long and sex held as an int.
 */
package com.dorriren.preggie.data.model.auth;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
public class RegistrationChild implements Serializable {

  public String name;
  public long birthday;
  public int sex;

  /**
   * Protected, so outside the package and subclasses only the full constructor can be used.
   */
  protected RegistrationChild() {
  }

  public RegistrationChild(@NonNull String name, long birthday, int sex) {
    this.name = name;
    this.birthday = birthday;
    this.sex = sex;
  }
}
