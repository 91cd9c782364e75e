package com.dorriren.preggie.domain.models.registration;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * Serializable child entry; the id is a random UUID made per instance, so two new children are
 * never equal even with the same name and birthday.
 */
public class RegChild implements Serializable {

    /**
     * Идентификатор ребенка.
     */
    public String id = UUID.randomUUID().toString();

    /**
     * Имя ребенка.
     */
    public String name;

    /**
     * День рождения ребенка в миллисекундах.
     */
    public Long birthday;

    /**
     * Пол ребенка.
     */
    public ChildSex childSex = ChildSex.GIRL;

    /**
     * Возникла ошибка при заполнении данных о ребенке.
     */
    public boolean error;

    /**
     * Можно удалить данного ребенка.
     */
    public boolean closeButtonVisible;

    /**
     * Ребенок.
     */
    public RegChild() {
    };

    /**
     * Ребенок.
     * @param closeButtonVisible Иконка удаления ребенка видна.
     */
    public RegChild(boolean closeButtonVisible) {
        // Runs the default constructor first so the field initializers (new id, GIRL sex) apply
        // before the flag is set.
        this();
        this.closeButtonVisible = closeButtonVisible;
    }

    /**
     * Compares every field including id and the UI flags, so a copy with only error or
     * closeButtonVisible changed counts as different.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegChild)) return false;
        RegChild regChild = (RegChild) o;
        return Objects.equals(id, regChild.id) &&
                Objects.equals(name, regChild.name) &&
                Objects.equals(birthday, regChild.birthday) &&
                childSex == regChild.childSex &&
                error == regChild.error &&
                closeButtonVisible == regChild.closeButtonVisible;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, birthday, childSex, error, closeButtonVisible);
    }
}
