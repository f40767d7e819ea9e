package cn.belnono.jupiter.dto;

/**
 *
 * 结果为null的Dto
 */
public class ResultNullResDto {
}
