/*
 * Converts stored CreatePostParamsEntity rows back into CreatePostParams models, singly or across
 * a list. toParams does the field copy and backs both map overloads. The list overload drops null
 * elements and yields an empty list for a null input. mapNotNull goes through toParamsOrThrow,
 * which hands this mapper and the entity to Mapper.ItemMapperDefaults.mapNotNullOrThrow.
 */
package app.mapper;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.room.entity.CreatePostParamsEntity;

import java.util.ArrayList;
import java.util.List;

public final class CreatePostParamsEntityMapper implements Mapper {

    @Override
    public Object map(Object data) {
        return toParams((CreatePostParamsEntity) data);
    }

    @Override
    public List map(List list) {
        List targets = new ArrayList<>();

        if (list != null) {
            for (CreatePostParamsEntity data : (List<CreatePostParamsEntity>) list) {
                CreatePostParams target = toParams(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public CreatePostParams toParams(CreatePostParamsEntity data) {
        CreatePostParams target = null;

        if (data != null) {
            target = new CreatePostParams();

            // The stored tab value is turned back into the enum by SelectedTab.from, while the
            // group id is copied unchanged.
            target.selectedTab = CreatePostParams.SelectedTab.from(data.getSelectedTab());
            target.selectedGroupId = data.getSelectedGroupId();
        }

        return target;
    }

    public CreatePostParams toParamsOrThrow(CreatePostParamsEntity data) {
        // Uses the interface's default non-null mapping
        return (CreatePostParams) Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, data);
    }

    @Override
    public Object mapNotNull(Object data) {
        return toParamsOrThrow((CreatePostParamsEntity) data);
    }
}
