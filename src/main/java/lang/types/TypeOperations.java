/*
 * Contract for queries and transformations over this package's marker types, such as TypeBase,
 * TypeRef, TypeTag and TypeArgument. It extends TypeEquivalence, so any implementation must also
 * provide isEquivalent. Every method is abstract and declares no checked exceptions. Several
 * methods take or return raw List and Collection values whose element types the compiler does not
 * check.
 */
package lang.types;

import checker.TypeDiagnostics;

import java.util.Collection;
import java.util.List;

public interface TypeOperations extends TypeEquivalence {

    TypeRef upperBound(TypeBase t);

    /**
     * Returns a raw List whose element type is unchecked, so callers must cast each element they
     * read.
     */
    List supertypesOf(TypeBase t);

    boolean isCaptured(TypeRef type);

    TypeArgument typeArgumentAt(TypeBase type, int index);

    TypeTag erasedType(TypeBase type);

    Collection membersOf(TypeTag typeTag);

    boolean isReifiable(TypeTag type);

    TypeElementBase typeVariableOf(TypeBase type);

    List fieldsOf(TypeTag type);

    TypeArgument argumentAt(TypeRef type, int index);

    boolean isSealedSymbol(ExecutableType type);

    boolean isInterfaceType(TypeTag type);

    ClassType classTypeOf(ExecutableType type);

    TypeVariance wildcardOf(TypeArgument type);

    boolean isRaw(TypeRef type);

    boolean isNullType(TypeBase type);

    WildcardBound boxedTypeOf(TypeTag ts);

    /**
     * Takes a raw List of bounds, and nothing in the signature restricts what the list may
     * contain.
     */
    TypeBase intersectionOf(List bounds);

    boolean isPrimitive(TypeTag type);

    TypeArgument componentType(TypeBase array);

    boolean matchesType(TypeBase type);

    TypeBase lowerBound(TypeBase type);

    /**
     * The Countable parameter lets a SymbolList be passed here and to sizeOfList.
     */
    TypeArgument parameterAt(Countable type, int index);

    boolean isFinal(TypeTag type);

    boolean isIntersection(TypeBase type);

    ForAllType methodOf(TypeRef quantified);

    /**
     * This interface gives the boolean flag no fixed meaning; each implementation decides how to
     * use it.
     */
    TypeBase withNullability(TypeBase t, boolean withTag);

    TypeRef supertypeOf(TypeBase t);

    TypeRef castTo(TypeElementBase type);

    TypeBase typeOfClass(ExecutableType type);

    TypeTag elementType(TypeRef array);

    boolean isUnion(TypeBase type);

    boolean isGeneric(TypeRef type);

    boolean isError(TypeBase type);

    TypeRef asSubclass(TypeRef base, boolean context);

    boolean isTypeVar(TypeBase c);

    ExecutableType ownerSymbol(TypeRef forAll);

    TypeBase captureOf(TypeArgument wildcard);

    TypeRef memberType(TypeElementBase x);

    /**
     * Returns a plain int whose range this interface does not fix.
     */
    int rankOf(TypeTag typeTag);

    Collection typeArguments(TypeRef t);

    boolean isSameMember(WildcardBound taSTs, TypeTag base);

    TypeArgument upperOf(ClassType ct);

    WildcardBound parameterizedOf(TypeTag base, int index);

    boolean isBottom(TypeBase type);

    TypeVisitorOutput constructorOf(TypeElementBase ctorType);

    boolean isObjectType(TypeBase type);

    BoundKind kindOf(ExecutableType sym);

    boolean isMethodType(TypeBase type);

    List findMembers(TypeRef base, TypeTag tree);

    boolean isSubtypeLike(TypeTag base);

    TypeRef boxedIfNeeded(TypeRef base);

    boolean hasNullability(TypeTag base);

    Countable fieldAccess(TypeRef type);

    /**
     * Returns a type nested in checker.TypeDiagnostics, which ties this interface to the checker
     * package.
     */
    TypeDiagnostics.TypeVisitor visitorOf(TypeRef t);

    int dimensionCount(TypeBase t);

    boolean isStatic(TypeRef t);

    /**
     * The second argument is the BoundKind enum from this package, which has three constants.
     */
    TypeRef withVariance(TypeRef base, BoundKind variance);

    int sizeOfList(Countable type);

    boolean isAbstract(TypeRef base);

    boolean isLocal(ExecutableType type);

    List boundsOf(WildcardBound taSTs);

    boolean isPrimitiveLike(TypeBase tbSTs);

    TypeVisitorBase declaredIn(TypeElementBase type);

    boolean isCapturedVar(TypeArgument wc);

    TypeVariance wildcardBoundsOf(WildcardBound taSTs);

    boolean isEnum(TypeRef tbSTs);

    TypeRef resolveOf(ForAllType tvSTs);

    TypeRef erasedTypeOf(TypeBase base);

    boolean isSerializable(TypeRef base);

    boolean isFunctional(TypeTag base);

    boolean isCastable(TypeTag base, TypeTag superTypeTag);
}
