/*
 * Generic base for typed data-access classes: each method forwards to the shared FinalDb from
 * FinalDbCreator.get(), using the entity class worked out once in the constructor for calls that
 * need a class. Because get() is called on every operation, a DAO follows the database after
 * changeDatabase or destroy.
 */
package com.mobile.chilinehealth.db;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.Limit;
import net.tsz.afinal.OrderBy;
import net.tsz.afinal.UpdateSet;
import net.tsz.afinal.Where;

abstract class BaseDao<T> {

	private Class<?> clazz;

	protected BaseDao() {
		// getClass() is the concrete subclass, so for class FooDao extends BaseDao<Foo> this
		// yields Foo.class; a subclass that does not bind T directly gets Object.class.
		clazz = getSuperClassGenricType(getClass(), 0);
	}

	public final void execSQL(String sqlStr, Object[] bindArgs) {
		FinalDbCreator.get().execSQL(clazz, sqlStr, bindArgs);
	}

	public final void save(T data) {
		FinalDbCreator.get().save(data);
	}

	public final void save(List<T> datas) {
		FinalDbCreator.get().save(datas);
	}

	public final void saveOrUpdate(T data) {
		FinalDbCreator.get().saveOrUpdate(data);
	}

	public final void delete(T data) {
		FinalDbCreator.get().delete(data);
	}

	public final void deleteAll() {
		FinalDbCreator.get().deleteAll(clazz);
	}

	public final void deleteByWhere(Where where) {
		FinalDbCreator.get().deleteByWhere(clazz, where);
	}

	public final T queryOne() {
		// Limit(1) with no ordering returns one row in whatever order the query yields, or null
		// when the table is empty.
		List<T> result = FinalDbCreator.get().findAll(clazz, null, new Limit(1));

		T data = null;
		if (result != null && result.size() > 0) {
			data = result.get(0);
		}
		return data;
	}

	public final List<T> queryAll() {
		return FinalDbCreator.get().findAll(clazz);
	}

	public final List<T> queryByWhere(Where where) {
		return FinalDbCreator.get().findAllByWhere(clazz, where);
	}

	public final List<T> queryByWhere(Where where, OrderBy orderBy) {
		return FinalDbCreator.get().findAllByWhere(clazz, where, orderBy);
	}

	public final List<T> queryByWhere(Where where, OrderBy orderBy, Limit limit) {
		return FinalDbCreator.get().findAllByWhere(clazz, where, orderBy, limit);
	}

	public final List<T> queryAll(OrderBy orderBy, Limit limit) {
		return FinalDbCreator.get().findAll(clazz, orderBy, limit);
	}

	public final void update(T model) {
		FinalDbCreator.get().update(model);
	}

	public final void updateBatch(UpdateSet set, Where where) {
		FinalDbCreator.get().updateBatch(clazz, set, where);
	}

	public final long countAll() {
		return FinalDbCreator.get().count(clazz, null);
	}

	public final long count(Where where) {
		return FinalDbCreator.get().count(clazz, where);
	}

	/**
	 * Reads only the direct generic superclass and falls back to Object.class when it is not
	 * parameterized, the index is outside the type arguments, or the argument is not a plain
	 * class, such as a type variable.
	 */
	private static Class<Object> getSuperClassGenricType(Class<?> clazz, int index) {
		Type genType = clazz.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		if (index >= params.length || index < 0) {
			return Object.class;
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[index];
	}
}
