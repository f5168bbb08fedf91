package com.esri.mo2.client.sde;

/**
 * Thrown by GeometryBuilder.init for a shape type the builder cannot make.
 */
class UnsupportedGeometryException extends RuntimeException
{
}
