/*
 * Builds ComplainPresenterImpl. It keeps the complaint data source and passes the other four
 * dependencies, in that order, to the ReportPresenterImpl base.
 */
package complain.view;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import datasource.ComplainDataSource;

import com.dorriren.preggie.util.DimensionUtils;

public abstract class ComplainPresenterFactory implements dagger.internal.Factory {
  public static ComplainPresenterImpl create(ComplainDataSource dataSource,
      DeeplinkHandler deeplinkHandler, UserRepository userRepository,
      DimensionUtils mDimensionUtils, FamilyUseCase js) {
    return new ComplainPresenterImpl(dataSource, deeplinkHandler, userRepository, mDimensionUtils,
        js);
  }
}
