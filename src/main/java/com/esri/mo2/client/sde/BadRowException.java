package com.esri.mo2.client.sde;

/**
 * Exception that indicates that the current row being processed
 * should be skipped. This is done when for instance the Geometry
 * cannot be read from a row.
 */
class BadRowException extends RuntimeException
{
}
