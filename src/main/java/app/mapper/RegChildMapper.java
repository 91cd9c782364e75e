/*
 * Converts the children entered during registration into the request form. Each child keeps its
 * name, a birthday scaled down by 1000, and the value of its sex. List mapping also drops children
 * that have no birthday.
 */
package app.mapper;

import androidx.annotation.Nullable;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.auth.RegistrationChild;
import com.dorriren.preggie.domain.models.registration.RegChild;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class RegChildMapper implements Mapper<RegChild, RegistrationChild> {

  @Override
  public List<RegistrationChild> map(List<? extends RegChild> fromList) {
    List<RegistrationChild> result = new ArrayList<>();

    if (fromList != null) {
      for (RegChild model : fromList) {
        // Null children and children without a birthday are filtered out here before conversion,
        // so the division below only sees a birthday that is set.
        if (model != null && model.birthday != null) {
          RegistrationChild reg = toRegistrationChild(model);
          if (reg != null) {
            result.add(reg);
          }
        }
      }
    }

    return result;
  }

  @Override
  public RegistrationChild map(RegChild from) {
    return toRegistrationChild(from);
  }

  @Nullable
  public RegistrationChild toRegistrationChild(RegChild regChild) {
    if (regChild == null) {
      return null;
    }
    // The birthday is divided by 1000, so a birthday of 5000 is sent as 5; childSex is reduced to
    // the result of its getValue().
    return new RegistrationChild(
        regChild.name,
        regChild.birthday / 1000,
        regChild.childSex.getValue()
    );
  }

  @NotNull
  public RegistrationChild toRegistrationChildNotNull(final RegChild regChild) {
    final RegistrationChild result = toRegistrationChild(regChild);
    // Reached only for a null argument.
    if (result == null) {
      throw new NullPointerException(
          "error while mapNotNull() RegChild = " + regChild
      );
    }
    return result;
  }

  @Override
  public RegistrationChild mapNotNull(RegChild from) {
    return toRegistrationChildNotNull(from);
  }

}
