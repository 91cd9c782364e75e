/*
 * Builds CreatePostParamsEntity rows from CreatePostParams models, the reverse direction of
 * CreatePostParamsEntityMapper. toParams builds each entity and backs both map overloads. The list
 * overload skips null elements and returns an empty list for a null list. mapNotNull routes
 * through toParamsOrThrow and then Mapper.ItemMapperDefaults.mapNotNullOrThrow.
 */
package app.mapper;

import app.core.mapper.Mapper;

import com.dorriren.preggie.data.model.CreatePostParams;
import com.dorriren.preggie.data.model.room.entity.CreatePostParamsEntity;

import java.util.ArrayList;
import java.util.List;

public final class CreatePostParamsToEntityMapper implements Mapper {

    @Override
    public Object map(Object data) {
        return toParams((CreatePostParams) data);
    }

    @Override
    public List map(List list) {
        List targets = new ArrayList<>();

        if (list != null) {
            for (CreatePostParams data : (List<CreatePostParams>) list) {
                CreatePostParamsEntity target = toParams(data);
                if (target != null) {
                    targets.add(target);
                }
            }
        }

        return targets;
    }

    public CreatePostParamsEntity toParams(CreatePostParams data) {
        CreatePostParamsEntity target = null;

        if (data != null) {
            CreatePostParams.SelectedTab selectedTab = data.selectedTab;

            // A null selectedTab falls back to TAB_FEED before getValue is called, so a model with
            // no tab still converts and is stored as the feed tab. The first constructor argument
            // is always the literal 0.
            target = new CreatePostParamsEntity(
                    0,
                    (selectedTab != null ? selectedTab : CreatePostParams.SelectedTab.TAB_FEED).getValue(),
                    data.selectedGroupId
            );
        }

        return target;
    }

    public CreatePostParamsEntity toParamsOrThrow(CreatePostParams data) {
        // Uses the interface's default non-null mapping
        return (CreatePostParamsEntity) Mapper.ItemMapperDefaults.mapNotNullOrThrow(this, data);
    }

    @Override
    public Object mapNotNull(Object data) {
        return toParamsOrThrow((CreatePostParams) data);
    }
}
